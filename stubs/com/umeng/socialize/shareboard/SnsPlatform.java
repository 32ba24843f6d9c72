// Stand-in for Umeng share's share-board entry: the platform a board button stands for, by its keyword.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
}
