// Stand-in for the Baidu map 2.x search suggestions result (MKSuggestionResult).
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKSuggestionResult {
    private final List<MKSuggestionInfo> mSuggestions = new ArrayList<>();

    public int getSuggestionNum() {
        return mSuggestions.size();
    }

    public MKSuggestionInfo getSuggestion(int index) {
        return mSuggestions.get(index);
    }
}
