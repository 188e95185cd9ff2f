// Stand-in for Koin 1.x: not the real library; module { single { ... } } declares singletons of
// the KoinContext stand-in, get() reads one of them.
package org.koin.dsl.module

import org.koin.core.KoinContext

typealias Module = ModuleDefinition.() -> Unit

fun module(definition: ModuleDefinition.() -> Unit): Module = definition

class ModuleDefinition(val koinContext: KoinContext) {
    inline fun <reified T : Any> single(noinline definition: () -> T) {
        koinContext.definitions[T::class.java] = definition
    }

    inline fun <reified T : Any> get(): T = koinContext.get(T::class.java)
}
