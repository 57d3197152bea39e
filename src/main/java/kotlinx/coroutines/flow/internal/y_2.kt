@file:JvmName("y_2")

package kotlinx.coroutines.flow.internal

import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.FlowCollector

private fun b() {
}

// FlowCollector.emit as a plain three-argument function (collector, value, continuation)
@Suppress("UNCHECKED_CAST")
@get:JvmName("a")
internal val a: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
