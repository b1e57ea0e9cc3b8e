package com.elririx.richeditor.model

/**
 * What an image block of the rich editor holds (the app's image model); the editor keeps it with
 * the block and hands it back in the editor content.
 */
interface IBlockImageSpanObtainObject
