/*
 * Contract for a pull-to-refresh header: numbered states plus callbacks for drag distance, release
 * and completion.
 */
package com.velrivel.tknown.menuview.mrecyclerview;

interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    /**
     * @param delta 头部下出拉出的高度
     */
    void onMove(float delta);

    boolean releaseAction();

    void refreshComplate();
}
