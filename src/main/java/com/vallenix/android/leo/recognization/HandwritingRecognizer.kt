/*
 * Recognizes handwriting by running a TensorFlow Lite model on a float buffer of pen data plus a
 * type vector, then turning the model's scores into a token string. The constructor memory-maps
 * the model asset and allocates one direct input buffer. recognize refills that buffer and writes
 * into the same 16x32 score array on every call, then decodeTokens reads those scores.
 * strokesToFeatures flattens strokes into x,y float pairs.
 */
package com.vallenix.android.leo.recognization

import android.content.Context
import com.vallenix.android.leo.data.Point
import org.tensorflow.lite.Interpreter
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

class HandwritingRecognizer(context: Context) {
    companion object {
        private val vocabulary = arrayOf(
            "<GO>", "<EOS>", "<UNK>", "<PAD>",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            ".", "+", "-", "\\times", "\\div", "=", ">", "<", "\\frac", "{", "}",
            "?", "#"
        )
    }

    private val interpreterOptions = Interpreter.Options()
    private val interpreter: Interpreter
    private val outputTokens: Array<FloatArray> = Array(16) { FloatArray(32) }
    private val inputs: ByteBuffer

    init {
        interpreter = Interpreter(loadModelFile(context), interpreterOptions)
        // Holds 4096 floats of 4 bytes each, in native byte order to match the interpreter.
        inputs = ByteBuffer.allocateDirect(4096 * 4).apply { order(ByteOrder.nativeOrder()) }
    }

    fun recognize(pixels: FloatArray, type: FloatArray): String {
        // Resets the position so each call writes from the start of the buffer.
        inputs.rewind()
        pixels.forEach { strokePoint ->
            inputs.putFloat(strokePoint)
        }
        interpreter.runForMultipleInputsOutputs(arrayOf(inputs, arrayOf(type)), hashMapOf<Int, Any>(0 to outputTokens))
        return decodeTokens(outputTokens)
    }

    private fun loadModelFile(context: Context): MappedByteBuffer {
        val fileDescriptor = context.assets.openFd("text_recognizer_model.tflite")
        // Both the descriptor and the stream close after mapping; the returned mapping stays
        // usable after its channel closes.
        fileDescriptor.use {
            FileInputStream(fileDescriptor.fileDescriptor).use { inputStream ->
                return inputStream.channel.map(
                    FileChannel.MapMode.READ_ONLY, fileDescriptor.startOffset, fileDescriptor.declaredLength
                )
            }
        }
    }

    private fun decodeTokens(tokens: Array<FloatArray>): String {
        val ids = tokens.map {
            val max = it.maxOrNull()!!
            // Each of the 16 steps picks the first index holding its highest score, so ties go to
            // the lowest id.
            it.indexOfFirst { score -> score == max }
        }
        // Id 1 is <EOS>; if it never appears, all 16 steps are kept. For example, ids [5,15,6,1,…]
        // give "1+2".
        val eos = ids.indexOf(1).let { if (it < 0) ids.size else it }
        return ids.subList(0, eos).joinToString("") { vocabulary[it] }
    }

    fun strokesToFeatures(strokes: List<Array<Point>>): Array<FloatArray> {
        return strokes
            .map { stroke ->
                stroke.flatMap { point ->
                    listOf(point.x, point.y)
                }.toFloatArray()
            }
            .toTypedArray()
    }
}
