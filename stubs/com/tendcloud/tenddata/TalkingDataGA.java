// Stand-in for the TalkingData game analytics service; the service is not rebuilt here and nothing is sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class TalkingDataGA {

    public static void init(Context context, String appId, String channel) {
    }
}
