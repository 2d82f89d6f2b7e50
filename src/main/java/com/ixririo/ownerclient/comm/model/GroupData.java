/*
 * Base for grouped responses; convertToGroupMap returns null unless a subclass overrides it.
 */
package com.ixririo.ownerclient.comm.model;

import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;
import java.util.Map;

public class GroupData extends CommData {

    //子类实现这个方法，将数据进行分组
    public Map<String, List<?>> convertToGroupMap(){
        return null;
    }
}
