package com.valvirex.shared.call;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the call statistics the
 * engine reports (JSON); the app passes it on whole.
 */
public class NewStatisticsInfo {
}
