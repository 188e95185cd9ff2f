// Stand-in for Koin 1.x: not the real library; a small container of singletons keyed by type,
// replaced by each startKoin.
package org.koin.core

import android.content.Context

class KoinContext(val androidContext: Context) {
    val definitions = HashMap<Class<*>, () -> Any>()
    private val instances = HashMap<Class<*>, Any>()

    fun <T> get(type: Class<T>): T = type.cast(instances.getOrPut(type) { definitions.getValue(type)() })

    companion object {
        lateinit var current: KoinContext
    }
}
