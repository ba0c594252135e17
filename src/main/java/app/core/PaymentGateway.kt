/*
 * Contract for a payment backend: setup via init, order payment via toPay.
 */
package app.core

import android.app.Activity

interface PaymentGateway {
    fun init(activity: Activity?)

    fun toPay(
        outTradeNo: String,
        subject: String,
        totalAmount: String,
        orderString: Any?,
        extraData: Any?
    )
}
