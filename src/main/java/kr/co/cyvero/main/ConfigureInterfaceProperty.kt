/*
 * Binds a mutable property reference to one MainHost's configureInterface: get reads it from the
 * receiver, and set writes it back after casting the value to ConfigureInterface, which throws on
 * any other type.
 */
package kr.co.cyvero.main

import kotlin.jvm.internal.MutablePropertyReference0Impl
import kr.co.cyvero.configure.ConfigureInterface

internal class ConfigureInterfaceProperty(receiver: MainHost?) : MutablePropertyReference0Impl(receiver, MainHost::class.java, "configureInterface", "getConfigureInterface()Lkr/co/cyvero/configure/ConfigureInterface;", 0) {
    public override fun get(): Any? {
        return (receiver as MainHost).configureInterface
    }

    public override fun set(value: Any?) {
        (receiver as MainHost).configureInterface = value as ConfigureInterface
    }
}
