/*
 * Banner entry, told apart from other items by its class.
 */
package com.vallenix.android.firework

class BannerDataVO : FireworkData<Any>()
