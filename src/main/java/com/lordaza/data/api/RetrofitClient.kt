/*
 * Builds the Retrofit client behind ApiService, with Moshi parsing the JSON and the base URL taken
 * from a system property when one is set.
 */
package com.lordaza.data.api

import com.lordaza.util.Constants
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object RetrofitClient {
    /**
     * A Java system property of this name points the app at another WordPress, such as a local
     * one; without it the app reads Constants.BASE_URL.
     */
    const val BASE_URL_PROPERTY = "api.base.url"

    // Post and RenderedText keep their generated adapters; the factory reads the other models.
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    /**
     * A getter rather than a stored value, so every read builds a new Retrofit and reads
     * BASE_URL_PROPERTY again, and a property a test sets before the read takes effect; Retrofit
     * requires the URL to end in a slash.
     */
    val apiService: ApiService
        get() = Retrofit.Builder()
            .baseUrl(System.getProperty(BASE_URL_PROPERTY) ?: Constants.BASE_URL)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(ApiService::class.java)
}
