// Stand-in for Koin 1.x: not the real library; the context given to startKoin.
package org.koin.android.ext.koin

import android.content.Context
import org.koin.dsl.module.ModuleDefinition

fun ModuleDefinition.androidContext(): Context = koinContext.androidContext
