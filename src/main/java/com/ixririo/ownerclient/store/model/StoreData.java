/*
 * Wraps the reply that lists the user's warehouses and regroups it for a sectioned list.
 * retrieveDataBean builds a map from enName to the stores filed under it, keeping the order in
 * which names first appear. isDataEmpty lets callers skip a null or empty list. StoreBean is the
 * per-warehouse record, written to and read from a Parcel in one fixed field order so it can pass
 * between screens.
 */
package com.ixririo.ownerclient.store.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's own warehouses (storage/myStrgs). Each store carries enName, the letter its list
 * section is filed under.
 */
public class StoreData extends CommData {

    private List<StoreBean> data;

    public List<StoreBean> getData() {
        return data;
    }

    public void setData(List<StoreBean> data) {
        this.data = data;
    }

    /**
     * "data" gives the stores grouped by enName, in the order each name first appears; any other
     * key gives null.
     */
    @Override
    public Object retrieveDataBean(String key) {
        // Any key but "data" falls through to null, and a new map is built on every call.
        if ("data".equals(key)) {
            Map<String, List<StoreBean>> map = new LinkedHashMap<>();
            // A null list yields an empty map rather than null.
            if (data != null) {
                for (StoreBean bean : data) {
                    // Example: enNames A, B, A give {A=[first, third], B=[second]}, because
                    // LinkedHashMap keeps the order in which keys were first put. A null enName
                    // forms its own group under the null key.
                    List<StoreBean> group = map.get(bean.getEnName());
                    if (group == null) {
                        group = new ArrayList<>();
                        map.put(bean.getEnName(), group);
                    }
                    group.add(bean);
                }
            }
            return map;
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        return (null == data) || (data.size() == 0);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * One warehouse. It is Parcelable so the edit screen can receive it as an extra.
     */
    public static class StoreBean implements Parcelable {

        /**
         * id is parcelled as a long and regionId as an int, so changing either type means changing
         * both writeToParcel and the Parcel constructor.
         */
        private long id;
        private String name;
        private String address;
        private String enName;
        private int regionId;
        private String regionName;

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
         * shifts every later field.
         */
        protected StoreBean(Parcel in) {
            id = in.readLong();
            name = in.readString();
            address = in.readString();
            enName = in.readString();
            regionId = in.readInt();
            regionName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor reads them back.
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(enName);
            dest.writeInt(regionId);
            dest.writeString(regionName);
        }

        @Override
        public int describeContents() {
            // No special objects such as file descriptors are written, so the content flags are
            // zero.
            return 0;
        }

        /**
         * CREATOR is the static field Android looks up to rebuild a StoreBean from a Parcel, for
         * example when an Intent extra is read.
         */
        public static final Creator<StoreBean> CREATOR = new Creator<StoreBean>() {
            @Override
            public StoreBean createFromParcel(Parcel in) {
                return new StoreBean(in);
            }

            @Override
            public StoreBean[] newArray(int size) {
                return new StoreBean[size];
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

        public String getEnName() {
            return enName;
        }

        public void setEnName(String enName) {
            this.enName = enName;
        }

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
