// Stand-in for the Baidu map 2.x search suggestion (MKSuggestionInfo).
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
    public String city;
    public String key;
}
