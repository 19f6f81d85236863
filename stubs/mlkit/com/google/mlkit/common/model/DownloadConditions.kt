// Stand-in for ML Kit translation model management (not available here): in-memory download records, no models.
package com.google.mlkit.common.model

class DownloadConditions private constructor() {

    class Builder {
        fun build(): DownloadConditions = DownloadConditions()
    }
}
