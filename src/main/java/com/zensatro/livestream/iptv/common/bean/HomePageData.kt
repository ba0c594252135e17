package com.zensatro.livestream.iptv.common.bean

/**
 * Response data of /v3/api/dianbo/recommend and /v3/api/home/pages; no code reads its fields yet.
 */
class HomePageData
