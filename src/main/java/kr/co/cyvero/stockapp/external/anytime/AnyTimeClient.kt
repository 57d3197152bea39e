/*
 * Exchanges DataHeader frames over a single TCP socket. connect and send are queued on one
 * single-thread executor, so a send issued right after connect runs only once the connect attempt
 * has finished. A send made while no socket exists is dropped. Each connection gets its own reader
 * thread, which keeps passing frames to onReceive while the socket field still points at its
 * socket. closeSocket clears that field, which ends the reader quietly, and shuts down the
 * executor.
 */
package kr.co.cyvero.stockapp.external.anytime

import axis.anytime.socket.DataHeader
import util.LogHolder
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

/**
 * Socket client of the AnyTime server. Connecting and sending run in order on one background
 * thread; each reply frame reaches [onReceive] on the reader thread. A connection or write failure
 * arrives as a frame with bError set.
 */
open class AnyTimeClient(private val clientType: Int, private val trKey: String) {
    /**
     * Volatile so the reader thread sees closeSocket's null and stops.
     */
    @Volatile
    private var socket: Socket? = null
    private val sender = Executors.newSingleThreadExecutor()

    open fun onReceive(response: DataHeader?) {
    }

    fun connect(ip: String, port: Int) {
        execute {
            try {
                val s = Socket()
                // Connecting waits at most 10 seconds, and so does each read; a read timeout ends
                // the reader with an error frame.
                s.connect(InetSocketAddress(ip, port), TIMEOUT_MS)
                s.soTimeout = TIMEOUT_MS
                socket = s
                Thread({ readReplies(s) }, "AnyTimeClient").start()
            } catch (e: IOException) {
                LogHolder.log("anyTime", "connect $ip:$port : $e")
                // Errors from connect and send reach onReceive on the sender thread, not on the
                // reader thread.
                onReceive(DataHeader().apply { bError = true })
            }
        }
    }

    fun send(data: DataHeader) {
        execute {
            // Skipped silently if connect failed or the client was closed.
            val s = socket ?: return@execute
            try {
                data.write(DataOutputStream(s.getOutputStream()), clientType, trKey)
            } catch (e: IOException) {
                LogHolder.log("anyTime", "send : $e")
                onReceive(DataHeader().apply { bError = true })
            }
        }
    }

    /** Detaches the connection and hands it to the caller to close; nothing more is sent. */
    fun closeSocket(): Socket? {
        val s = socket
        socket = null
        // Tasks already queued still run, but any later execute call is rejected and only logged.
        sender.shutdown()
        return s
    }

    /** Runs [task] on the sender thread; after closeSocket() nothing more runs. */
    private fun execute(task: () -> Unit) {
        try {
            sender.execute(task)
        } catch (e: RejectedExecutionException) {
            LogHolder.log("anyTime", "closed : $e")
        }
    }

    private fun readReplies(s: Socket) {
        try {
            val input = DataInputStream(s.getInputStream())
            // An identity check: when a reconnect or closeSocket replaces the field, this loop
            // ends after the current frame.
            while (socket === s) {
                onReceive(DataHeader.read(input))
            }
        } catch (e: IOException) {
            // after closeSocket() this is the expected end; otherwise the server failed or timed out
            if (socket === s) {
                LogHolder.log("anyTime", "receive : $e")
                onReceive(DataHeader().apply { bError = true })
            }
        }
    }

    companion object {
        private const val TIMEOUT_MS = 10000
    }
}
