/*
 * Holds one page of balance entries under data, with the paging counters and the entry list, and
 * hands that page to generic callers through retrieveDataBean under the key bankroll_detail.
 * isDataEmpty treats a page with no entries like a missing page, so the caller sees the same empty
 * result either way.
 */
package com.ixririo.ownerclient.profile.money.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * One page of balance/detailList (income or withdrawal entries).
 */
public class AccountDetailData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public Object retrieveDataBean(String key) {
        // Only this exact key returns the page. Any other key, including null, gives null, the
        // same answer as when the page is absent.
        if ("bankroll_detail".equals(key)) {
            return data;
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        // Checks in order: no page, then no list, then a list of size 0. Short-circuiting keeps
        // each later check from touching a null.
        return data == null || data.list == null || data.list.size() == 0;
    }

    public static class DataBean {
        /**
         * The counters are primitives, so missing values read as 0.
         */
        private int currentPage;
        private int totalPage;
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
            private String title;
            /**
             * 1 marks an income entry (shown in orange).
             */
            private int amountType;
            /**
             * Kept as the reply's text; nothing here parses it into a number.
             */
            private String amount;
            /**
             * A long, so a missing time reads as 0.
             */
            private long createTime;
            private String content;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getAmountType() {
                return amountType;
            }

            public void setAmountType(int amountType) {
                this.amountType = amountType;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
