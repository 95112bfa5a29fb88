/*
 * Stand-in for the Baidu Map SDK's indoor POI search result (the SDK is not served by Maven
 * Central).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
