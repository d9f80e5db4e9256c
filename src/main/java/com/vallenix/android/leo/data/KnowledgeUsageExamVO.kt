package com.vallenix.android.leo.data

/**
 * 知识点用法习题vo
 */
class KnowledgeUsageExamVO: AbsExamVO<KnowledgeUsageQuestionVO>()
