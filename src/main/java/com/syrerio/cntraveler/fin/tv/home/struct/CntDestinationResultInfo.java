/*
 * Collects destination search results in the order they are added, keeping a count in step with
 * the list and exposing only the first result.
 */
package com.syrerio.cntraveler.fin.tv.home.struct;

import com.syrerio.cntraveler.fin.common.repository.beans.struct.JsonDestinationSearchResult;

import java.util.ArrayList;
import java.util.List;

public class CntDestinationResultInfo {
    int mCount=0;
    List<JsonDestinationSearchResult> mList = new ArrayList<JsonDestinationSearchResult>();
    long videoid;
    public void addResultInfo(JsonDestinationSearchResult sitem){
        mList.add(sitem);
        // The count is refreshed after every add, so it always equals the list size.
        mCount = mList.size();
    }
    public int getCount(){
        return this.mCount;
    }

    public JsonDestinationSearchResult getResultInfo(){
        // Returns null when nothing has been added, otherwise the earliest-added result.
        return mList != null && !mList.isEmpty()?mList.get(0):null;

    }
}
