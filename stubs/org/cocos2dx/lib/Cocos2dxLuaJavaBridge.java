// Stand-in for the Cocos2d-x engine's Lua bridge; the engine and the game's Lua scripts are not rebuilt here.
// It logs under TAG what each Lua function would receive: "call <id> <string>", then "release <id>".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
    }
}
