package pigeon

// The channel APIs that the handlers reply for; Statics.marker stands for each one.

class WebChromeClientApi {
  object Statics {
    @JvmField val marker = WebChromeClientApi::class.java
  }
}

class WebViewClientApi {
  object Statics {
    @JvmField val marker = WebViewClientApi::class.java
  }
}

class WebViewApi {
  object Statics {
    @JvmField val marker = WebViewApi::class.java
  }
}
