/* Stand-in for the video SDK's heartbeat play log (com.zalnera.ppylogsdk, served by no registry). */
package com.zalnera.ppylogsdk.mode;

public class PlayHeartbeatLog extends PlayLog {
}
