package com.mall.adlib

/**
 * Each provider is identified by a distinct lowercase string in type.
 */
enum class AdProviderType (val type:String){
    GDT("gdt"),//广点通
    CSJ("csj"),//穿山甲
    KS("ks"),//快手
    BAIDU("baidu")//百度
}
