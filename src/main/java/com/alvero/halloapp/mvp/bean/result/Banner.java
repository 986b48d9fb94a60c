/*
 * Holds the list of banners parsed from the API data, each with a picture URL and the URL it links
 * to.
 */
package com.alvero.halloapp.mvp.bean.result;

import java.util.List;

public class Banner {
    private List<BannersBean> banners;

    public List<BannersBean> getBanners() {
        return banners;
    }

    public static class BannersBean {
        private String banner_url;
        private String target_url;

        public String getBanner_url() {
            return banner_url;
        }

        public String getTarget_url() {
            return target_url;
        }
    }
}
