package com.galtafen.uikit.dialog;

import java.io.Serializable;
import java.util.List;

/**
 * The gift board's data: the user's balance and the gifts on offer.
 */
public class GiftListBean implements Serializable {
    private int coin;
    private List<DialogGiftBean> gift_list;

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public List<DialogGiftBean> getGift_list() {
        return gift_list;
    }

    public void setGift_list(List<DialogGiftBean> gift_list) {
        this.gift_list = gift_list;
    }
}
