/*
 * String keys for the splash and reward ad placements.
 */
package com.mall.adlib

object TogetherAdAlias {
    const val AD_SPLASH = "ad_splash"
    const val AD_REWARD = "ad_reward"
}
