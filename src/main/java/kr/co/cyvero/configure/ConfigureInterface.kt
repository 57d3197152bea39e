/*
 * A single entry point that takes a request kind, an index and an optional value and returns a
 * result of any type.
 */
package kr.co.cyvero.configure

/**
 * What the host keeps of the configuration (MainHost.configureInterface): requests by kind, index and value.
 */
interface ConfigureInterface {
    fun dispatch(kind: Int, index: Int, obj: Any?): Any?
}
