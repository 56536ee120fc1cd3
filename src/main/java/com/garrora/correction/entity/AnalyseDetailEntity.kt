/*
 * Holds one wrong-reason detail, a description and an example image reference.
 */
package com.garrora.correction.entity

class AnalyseDetailEntity(var wrong_desc: String? = "",
                               var wrong_example: String? = "")
