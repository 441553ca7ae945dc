// Stand-in for the AppMetrica SDK's config, which is not served here: holds the API key.
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String) {

    class Builder(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey)
    }

    companion object {
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
