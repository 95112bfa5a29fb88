package com.dorlaria.plugin.beans.gen.android;

import java.io.Serializable;

/**
 * One live room in the getMuduLives reply lists (beforlist, oldlist, onlist). Nothing in the app
 * reads its fields yet, so it declares none.
 */
public class MDLiveRooms implements Serializable {
}
