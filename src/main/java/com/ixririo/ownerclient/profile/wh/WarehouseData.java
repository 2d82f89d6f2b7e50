/*
 * JSON reply listing warehouses grouped by their initial letter, made Parcelable so a DataBean can
 * be written to a Parcel and read back. Each DataBean has 26 lists named A to Z that Gson fills by
 * field name, and convertToMap turns them into an ordered map from letter to list. writeToParcel
 * and the Parcel constructor go through the letters in the same order, so adding or moving a
 * letter field means changing both, as well as the arrays in convertToMap and writeToParcel.
 * WarehouseBean writes id, name and address in that fixed order.
 */
package com.ixririo.ownerclient.profile.wh;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Warehouses filed under their initial letter: each DataBean holds one list per letter A to Z,
 * null for a letter without warehouses.
 */
public class WarehouseData extends CommData {

    /**
     * One DataBean per element of the reply's data array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DataBean implements Parcelable {

        /**
         * Each field is named after its letter, which is the JSON key; a letter missing from the
         * JSON stays null.
         */
        protected List<WarehouseBean> A;
        protected List<WarehouseBean> B;
        protected List<WarehouseBean> C;
        protected List<WarehouseBean> D;
        protected List<WarehouseBean> E;
        protected List<WarehouseBean> F;
        protected List<WarehouseBean> G;
        protected List<WarehouseBean> H;
        protected List<WarehouseBean> I;
        protected List<WarehouseBean> J;
        protected List<WarehouseBean> K;
        protected List<WarehouseBean> L;
        protected List<WarehouseBean> M;
        protected List<WarehouseBean> N;
        protected List<WarehouseBean> O;
        protected List<WarehouseBean> P;
        protected List<WarehouseBean> Q;
        protected List<WarehouseBean> R;
        protected List<WarehouseBean> S;
        protected List<WarehouseBean> T;
        protected List<WarehouseBean> U;
        protected List<WarehouseBean> V;
        protected List<WarehouseBean> W;
        protected List<WarehouseBean> X;
        protected List<WarehouseBean> Y;
        protected List<WarehouseBean> Z;

        /**
         * writeTypedList writes a null list as a marker that createTypedArrayList reads back as
         * null, so letters with no warehouses stay null after a round trip.
         */
        protected DataBean(Parcel in) {
            // Same letter order as writeToParcel.
            A = in.createTypedArrayList(WarehouseBean.CREATOR);
            B = in.createTypedArrayList(WarehouseBean.CREATOR);
            C = in.createTypedArrayList(WarehouseBean.CREATOR);
            D = in.createTypedArrayList(WarehouseBean.CREATOR);
            E = in.createTypedArrayList(WarehouseBean.CREATOR);
            F = in.createTypedArrayList(WarehouseBean.CREATOR);
            G = in.createTypedArrayList(WarehouseBean.CREATOR);
            H = in.createTypedArrayList(WarehouseBean.CREATOR);
            I = in.createTypedArrayList(WarehouseBean.CREATOR);
            J = in.createTypedArrayList(WarehouseBean.CREATOR);
            K = in.createTypedArrayList(WarehouseBean.CREATOR);
            L = in.createTypedArrayList(WarehouseBean.CREATOR);
            M = in.createTypedArrayList(WarehouseBean.CREATOR);
            N = in.createTypedArrayList(WarehouseBean.CREATOR);
            O = in.createTypedArrayList(WarehouseBean.CREATOR);
            P = in.createTypedArrayList(WarehouseBean.CREATOR);
            Q = in.createTypedArrayList(WarehouseBean.CREATOR);
            R = in.createTypedArrayList(WarehouseBean.CREATOR);
            S = in.createTypedArrayList(WarehouseBean.CREATOR);
            T = in.createTypedArrayList(WarehouseBean.CREATOR);
            U = in.createTypedArrayList(WarehouseBean.CREATOR);
            V = in.createTypedArrayList(WarehouseBean.CREATOR);
            W = in.createTypedArrayList(WarehouseBean.CREATOR);
            X = in.createTypedArrayList(WarehouseBean.CREATOR);
            Y = in.createTypedArrayList(WarehouseBean.CREATOR);
            Z = in.createTypedArrayList(WarehouseBean.CREATOR);
        }

        /**
         * The letters that hold warehouses, in alphabetical order, each with its list.
         */
        public Map<String, List<?>> convertToMap() {
            // Index i stands for the letter 'A' + i, so this array must stay in alphabetical
            // order; index 2, for example, gives "C".
            List<?>[] lists = {A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z};
            // LinkedHashMap keeps insertion order, so the keys come out alphabetically.
            Map<String, List<?>> map = new LinkedHashMap<>();
            for (int i = 0; i < lists.length; i++) {
                // Only null is skipped; an empty list keeps its letter. With A null, B holding two
                // warehouses and C empty, the map is {B, C}.
                if (lists[i] != null) {
                    map.put(String.valueOf((char) ('A' + i)), lists[i]);
                }
            }
            return map;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            List<?>[] lists = {A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z};
            for (List<?> list : lists) {
                // Unchecked cast; every letter list holds WarehouseBean.
                dest.writeTypedList((List<WarehouseBean>) list);
            }
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no flags are needed.
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * One warehouse.
     */
    public static class WarehouseBean implements Parcelable {

        private long id;
        private String name;
        private String address;

        /**
         * Reads in the same order writeToParcel writes: long id, then name, then address.
         */
        protected WarehouseBean(Parcel in) {
            id = in.readLong();
            name = in.readString();
            address = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(address);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<WarehouseBean> CREATOR = new Creator<WarehouseBean>() {
            @Override
            public WarehouseBean createFromParcel(Parcel in) {
                return new WarehouseBean(in);
            }

            @Override
            public WarehouseBean[] newArray(int size) {
                return new WarehouseBean[size];
            }
        };

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
