/*
 * Holds a paged store response whose list entries are ListBean objects. Each ListBean inherits
 * lettered list fields from WarehouseData.DataBean. convertToMap gathers the non-null ones under
 * their letter names, writeToParcel writes all of them in A-to-Z order, and CREATOR rebuilds a
 * ListBean through the parent Parcel constructor. retrieveData answers "currentPage" as text,
 * retrieveDataBean hands back the raw ListBean list rather than a map, and isDataEmpty checks
 * data, then list, then size. Gson handles JSON both for the outer object and for the inner
 * DataBean.
 */
package com.ixririo.ownerclient.homepage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.wh.WarehouseData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoresData extends CommData {

    /**
     * Null until setData runs or Gson fills it, so each hook below checks it before reading the
     * list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String retrieveData(String key) {
        // For example, currentPage 2 gives "2". Any other key, or data that is still null, gives
        // null.
        if ("currentPage".equals(key) && null != data)
            return String.valueOf(data.getCurrentPage());

        return null;
    }

    /* ************************************************* Data Bean ************************************************* */
    public static class DataBean {

        /**
         * The paging counters are stored as received, and nothing here checks them against each
         * other or against the size of list.
         */
        private int currentPage;
        private int currentResult;
        private int pageSize;
        private int totalPage;
        private int totalResult;
        /**
         * Each element is a ListBean that can carry many lettered lists, and retrieveDataBean
         * returns this list object itself.
         */
        private List<ListBean> list;

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getTotalResult() {
            return totalResult;
        }

        public void setTotalResult(int totalResult) {
            this.totalResult = totalResult;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getCurrentResult() {
            return currentResult;
        }

        public void setCurrentResult(int currentResult) {
            this.currentResult = currentResult;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static DataBean objectFromData(String str) {
            // Parses JSON that has the shape of the inner page object alone, not a full response.
            // A null or empty string gives null, and malformed input throws JsonSyntaxException.
            return new Gson().fromJson(str, DataBean.class);
        }

        @Override
        public String toString() {
            // Serializes the whole page including list, so the text grows with the number and size
            // of its entries.
            return new Gson().toJson(this);
        }

        /**
         * ZBean through ABean below each only pass their Parcel constructor to
         * WarehouseData.WarehouseBean, and none of them adds a field or a method.
         */
        public static class ZBean extends WarehouseData.WarehouseBean {

            protected ZBean(Parcel in) {
                super(in);
            }
        }

        public static class YBean extends WarehouseData.WarehouseBean {

            protected YBean(Parcel in) {
                super(in);
            }
        }

        public static class XBean extends WarehouseData.WarehouseBean {

            protected XBean(Parcel in) {
                super(in);
            }
        }

        public static class WBean extends WarehouseData.WarehouseBean {

            protected WBean(Parcel in) {
                super(in);
            }
        }

        public static class VBean extends WarehouseData.WarehouseBean {

            protected VBean(Parcel in) {
                super(in);
            }
        }

        public static class UBean extends WarehouseData.WarehouseBean {

            protected UBean(Parcel in) {
                super(in);
            }
        }

        public static class TBean extends WarehouseData.WarehouseBean {

            protected TBean(Parcel in) {
                super(in);
            }
        }

        public static class SBean extends WarehouseData.WarehouseBean {

            protected SBean(Parcel in) {
                super(in);
            }
        }

        public static class RBean extends WarehouseData.WarehouseBean {

            protected RBean(Parcel in) {
                super(in);
            }
        }

        public static class QBean extends WarehouseData.WarehouseBean {

            protected QBean(Parcel in) {
                super(in);
            }
        }

        public static class PBean extends WarehouseData.WarehouseBean {

            protected PBean(Parcel in) {
                super(in);
            }
        }

        public static class OBean extends WarehouseData.WarehouseBean {

            protected OBean(Parcel in) {
                super(in);
            }
        }

        public static class NBean extends WarehouseData.WarehouseBean {

            protected NBean(Parcel in) {
                super(in);
            }
        }

        public static class MBean extends WarehouseData.WarehouseBean {

            protected MBean(Parcel in) {
                super(in);
            }
        }

        public static class LBean extends WarehouseData.WarehouseBean {

            protected LBean(Parcel in) {
                super(in);
            }
        }

        public static class KBean extends WarehouseData.WarehouseBean {

            protected KBean(Parcel in) {
                super(in);
            }
        }

        public static class JBean extends WarehouseData.WarehouseBean {

            protected JBean(Parcel in) {
                super(in);
            }
        }

        public static class IBean extends WarehouseData.WarehouseBean {

            protected IBean(Parcel in) {
                super(in);
            }
        }

        public static class HBean extends WarehouseData.WarehouseBean {

            protected HBean(Parcel in) {
                super(in);
            }
        }

        public static class GBean extends WarehouseData.WarehouseBean {

            protected GBean(Parcel in) {
                super(in);
            }
        }

        public static class FBean extends WarehouseData.WarehouseBean {

            protected FBean(Parcel in) {
                super(in);
            }
        }

        public static class EBean extends WarehouseData.WarehouseBean {

            protected EBean(Parcel in) {
                super(in);
            }
        }

        public static class DBean extends WarehouseData.WarehouseBean {

            protected DBean(Parcel in) {
                super(in);
            }
        }

        public static class CBean extends WarehouseData.WarehouseBean {

            protected CBean(Parcel in) {
                super(in);
            }
        }

        public static class BBean extends WarehouseData.WarehouseBean {

            protected BBean(Parcel in) {
                super(in);
            }
        }

        public static class ABean extends WarehouseData.WarehouseBean {

            protected ABean(Parcel in) {
                super(in);
            }
        }

        /**
         * Declares Parcelable again so that the CREATOR below is typed for ListBean, and overrides
         * both the map conversion and the parcel writing of the parent.
         */
        public static class ListBean extends WarehouseData.DataBean implements Parcelable {

            /**
             * The parent constructor reads the parcel, and it must read the lists in the same
             * A-to-Z order that writeToParcel writes them, or each list ends up in the wrong
             * field.
             */
            protected ListBean(Parcel in) {
                super(in);
            }

            @Override
            public Map<String, List<?>> convertToMap() {
                // A HashMap keeps no insertion order, so iterating over the result does not follow
                // A to Z even though the puts run in that order.
                Map<String, List<?>> map = new HashMap<>();
                // Null lists are skipped while empty lists are kept. A missing key therefore means
                // a null list; for example, B null and A empty give a map with the single key "A"
                // mapped to [].
                if (null != A)
                    map.put("A", A);
                if (null != B)
                    map.put("B", B);
                if (null != C)
                    map.put("C", C);
                if (null != D)
                    map.put("D", D);
                if (null != E)
                    map.put("E", E);
                if (null != F)
                    map.put("F", F);
                if (null != G)
                    map.put("G", G);
                if (null != H)
                    map.put("H", H);
                if (null != I)
                    map.put("I", I);
                if (null != J)
                    map.put("J", J);
                if (null != K)
                    map.put("K", K);
                if (null != L)
                    map.put("L", L);
                if (null != M)
                    map.put("M", M);
                if (null != N)
                    map.put("N", N);
                if (null != O)
                    map.put("O", O);
                if (null != P)
                    map.put("P", P);
                if (null != Q)
                    map.put("Q", Q);
                if (null != R)
                    map.put("R", R);
                if (null != S)
                    map.put("S", S);
                if (null != T)
                    map.put("T", T);
                if (null != U)
                    map.put("U", U);
                if (null != V)
                    map.put("V", V);
                if (null != W)
                    map.put("W", W);
                if (null != X)
                    map.put("X", X);
                if (null != Y)
                    map.put("Y", Y);
                if (null != Z)
                    map.put("Z", Z);
                return map;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes all 26 lists, null or not, in a fixed A-to-Z order. Adding or reordering
                // a list means changing this sequence and the parent's reading side together.
                dest.writeTypedList(A);
                dest.writeTypedList(B);
                dest.writeTypedList(C);
                dest.writeTypedList(D);
                dest.writeTypedList(E);
                dest.writeTypedList(F);
                dest.writeTypedList(G);
                dest.writeTypedList(H);
                dest.writeTypedList(I);
                dest.writeTypedList(J);
                dest.writeTypedList(K);
                dest.writeTypedList(L);
                dest.writeTypedList(M);
                dest.writeTypedList(N);
                dest.writeTypedList(O);
                dest.writeTypedList(P);
                dest.writeTypedList(Q);
                dest.writeTypedList(R);
                dest.writeTypedList(S);
                dest.writeTypedList(T);
                dest.writeTypedList(U);
                dest.writeTypedList(V);
                dest.writeTypedList(W);
                dest.writeTypedList(X);
                dest.writeTypedList(Y);
                dest.writeTypedList(Z);
            }

            @Override
            public int describeContents() {
                // Returns 0 because nothing written here needs special Parcelable flags, such as
                // file descriptors.
                return 0;
            }

            /**
             * The Android Parcelable machinery looks up a public static field named CREATOR to
             * rebuild ListBean objects, so the name and the modifiers must stay as they are.
             */
            public static
            final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    // Reading is delegated to the protected constructor, which passes the parcel
                    // to the parent.
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null; the caller
                    // fills it.
                    return new ListBean[size];
                }
            };
        }
    }

    /* ************************************************* Parsing Func ************************************************* */
    public static StoresData objectFromData(String str) {
        // Parses a full response into StoresData. Null or empty input gives null, and malformed
        // JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, StoresData.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }


    @Override
    public Object retrieveDataBean(String key) {
        if (key.equals("data")) {
            // Logs only the list, through String.valueOf, so null data prints "null" and a null
            // list prints "null" too.
            Log.i("WarehouseData",
                    "----retrieveDataBean--" + "data: " + ((data == null) ? "null" : String.valueOf(data.list)));

            // Returns List<ListBean> and not a map; the lettered grouping of each entry is
            // available through that element's convertToMap.
            return (data == null) ? null : data.list;
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        // The guard covers data.list as well as data, because list.toString is called only when
        // both are non-null.
        Log.i("StoresData",
                "----isDataEmpty--" + "data: " + ((data == null || data.list == null) ? "null" : data.list.toString()));

        // A null data, a null list and an empty list all give true, and only a list with at least
        // one entry gives false.
        return ((null == data) || (null == data.list) || (data.list.size() == 0));
    }
}
