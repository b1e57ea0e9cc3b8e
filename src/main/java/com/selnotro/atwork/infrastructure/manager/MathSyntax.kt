/*
 * Evaluates one integer comparison such as "10 >= 3" and returns false for any text it cannot
 * parse.
 */
package com.selnotro.atwork.infrastructure.manager

/**
 * For "a > 20", group 1 is "a" and toIntOrNull gives null, so the result is false. For "10 >= 3",
 * the operator ">=" is applied and the result is true.
 */
fun evalExpression(expression: String): Boolean = Regex(PATTERN_EXPR).toPattern().matcher(expression).run {
    if (find().let { !it }) {
        false // Could not understand syntax.
    } else {
        val left = group(1)?.toIntOrNull() ?: return false
        val operand = group(2) ?: return false
        val right = group(3)?.toIntOrNull() ?: return false
        operand.eval(left, right)
    }
}

/**
 * Pattern to recognize "a > 20" etc.
 */
private const val PATTERN_EXPR = "(\\S+)\\s*(<=|>=|==|!=|<|>)\\s*(\\S+)"

private fun String.eval(left: Int, right: Int) = when (this) {
    "<" -> left < right
    ">" -> left > right
    "<=" -> left <= right
    ">=" -> left >= right
    "==" -> left == right
    "!=" -> left != right
    else -> false
}
