// Stand-in for Google User Messaging Platform (UMP), which no registry here serves.
// Behaviour: no consent form is ever needed. The consent info update always succeeds (posted to
// the main looper) with status NOT_REQUIRED and no form available; loading a form reports an error.
// No product logic.
package com.google.android.ump

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

private fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor(val isTagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false
        fun setTagForUnderAgeOfConsent(value: Boolean) = apply { underAge = value }
        fun build() = ConsentRequestParameters(underAge)
    }
}

class ConsentInformation internal constructor() {
    /**
     * Fixed in this stub: status is always NOT_REQUIRED and no form is available, whereas real UMP
     * reports the state from the last consent info update.
     */
    val consentStatus: Int get() = ConsentStatus.NOT_REQUIRED
    val isConsentFormAvailable: Boolean get() = false

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener,
    ) {
        // Here params are ignored and onFailure never runs; real UMP makes a network request that
        // can fail.
        postToMain { onSuccess.onConsentInfoUpdateSuccess() }
    }

    object ConsentStatus {
        const val UNKNOWN = 0
        const val NOT_REQUIRED = 1
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    fun interface OnConsentInfoUpdateSuccessListener {
        fun onConsentInfoUpdateSuccess()
    }

    fun interface OnConsentInfoUpdateFailureListener {
        fun onConsentInfoUpdateFailure(error: FormError)
    }
}

class ConsentForm internal constructor() {
    fun show(activity: Activity, listener: OnConsentFormDismissedListener) {
        postToMain { listener.onConsentFormDismissed(null) }
    }

    fun interface OnConsentFormDismissedListener {
        fun onConsentFormDismissed(error: FormError?)
    }
}

object UserMessagingPlatform {
    private val consentInformation = ConsentInformation()

    @JvmStatic
    fun getConsentInformation(context: Context) = consentInformation

    @JvmStatic
    fun loadConsentForm(context: Context, onSuccess: OnConsentFormLoadSuccessListener, onFailure: OnConsentFormLoadFailureListener) {
        // Always fails here, so onSuccess never runs; real UMP loads a form over the network.
        postToMain { onFailure.onConsentFormLoadFailure(FormError(0, "No consent form is available")) }
    }

    fun interface OnConsentFormLoadSuccessListener {
        fun onConsentFormLoadSuccess(form: ConsentForm)
    }

    fun interface OnConsentFormLoadFailureListener {
        fun onConsentFormLoadFailure(error: FormError)
    }
}
