/*
 * Memberless interface that startTtsTextToSpeechPlay in V2tRecognize takes as its listener.
 */
package com.velbevan.workplus.v2t.api

interface TtsListener
