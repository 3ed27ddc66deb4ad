/* Stand-in for the video SDK's play type of a log (com.zalnera.ppylogsdk, served by no registry). */
package com.zalnera.ppylogsdk.mode;

public enum LogPlayType {
    UNKNOW_TYPE, VOD, LIVE
}
