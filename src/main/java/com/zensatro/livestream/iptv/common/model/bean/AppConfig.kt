package com.zensatro.livestream.iptv.common.model.bean

/**
 * Response data of /app/config/appconfig.json; no code reads its fields yet.
 */
class AppConfig
