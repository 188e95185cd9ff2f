// Stand-in for Koin 1.x: not the real library; startKoin makes a new container (replacing the
// one before), inject() reads a singleton from it on first use.
package org.koin.android.ext.android

import android.app.Application
import android.content.ComponentCallbacks
import org.koin.core.KoinContext
import org.koin.dsl.module.Module
import org.koin.dsl.module.ModuleDefinition

fun Application.startKoin(application: Application, modules: List<Module>) {
    val context = KoinContext(application)
    modules.forEach { ModuleDefinition(context).it() }
    KoinContext.current = context
}

inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy { KoinContext.current.get(T::class.java) }
