/*
 * Holds one page of messages: the page counters and a list of rows. Each row has an id, title,
 * creation time and read flag, plus a selection flag that only the screen sets. Gson fills the
 * page, and toString writes it back as JSON.
 */
package com.ixririo.ownerclient.profile.message.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of notice/myList, the payload of Data.
 */
public class MessageDetailData {

    /**
     * Both counters are primitives, so a counter missing from the reply reads as 0.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Null when the reply has no list; nothing here swaps in an empty list.
     */
    private List<ListBean> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private long id;
        private String title;
        /**
         * A long, so a missing time reads as 0.
         */
        private long createTime;
        /**
         * An int flag rather than a boolean, as the reply sends it.
         */
        private int isRead;
        /**
         * Edit-mode selection; kept on the screen only, never read from or sent to the server.
         */
        private transient boolean selected;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }

        /**
         * Because the field is transient, Gson skips it in both directions. Every freshly parsed
         * row starts unselected, and toString leaves the flag out.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
