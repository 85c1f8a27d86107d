// Stand-in for the NativeX SDK's predefined ad placements.
package com.nativex.monetization.enums;

public enum NativeXAdPlacement {
    Game_Launch, Main_Menu_Screen, Level_Completed, Store_Open
}
