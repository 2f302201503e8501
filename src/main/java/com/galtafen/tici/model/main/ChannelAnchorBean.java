/*
 * Holds one recommend-channel page whose anchors sit one level down: getList returns an AnchorPage
 * wrapper, and that wrapper's own getList holds the AnchorBean cards, so reaching a card takes two
 * calls.
 */
package com.galtafen.tici.model.main;

import java.util.List;

/**
 * One page of a recommend channel: banners, the love/wealth top ranks and the anchors.
 */
public class ChannelAnchorBean {
    private List<BannerBean> banner;
    private RankBean rank;
    private AnchorPage list;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public RankBean getRank() {
        return rank;
    }

    public void setRank(RankBean rank) {
        this.rank = rank;
    }

    public AnchorPage getList() {
        return list;
    }

    public void setList(AnchorPage list) {
        this.list = list;
    }

    /**
     * Static nested wrapper, so it can be created without a ChannelAnchorBean instance; it only
     * wraps the card list.
     */
    public static class AnchorPage {
        private List<AnchorBean> list;

        public List<AnchorBean> getList() {
            return list;
        }

        public void setList(List<AnchorBean> list) {
            this.list = list;
        }
    }
}
