package com.vallenix.android.leo.data.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf messages of the question search and error-book APIs, read from their wire format.
 * Field numbers follow the order of the fields below, starting at 1; unknown fields are skipped.
 */
public final class QueryQuestions {

    private QueryQuestions() {
    }

    /**
     * The questions found for a set of tokens, each one a serialized QuestionVO.
     */
    public static final class QuestionList {
        private final List<ByteString> questionVO = new ArrayList<>();

        public List<ByteString> getQuestionVOList() {
            return Collections.unmodifiableList(questionVO);
        }

        public static QuestionList parseFrom(byte[] data) throws InvalidProtocolBufferException {
            QuestionList message = new QuestionList();
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (WireFormat.getTagFieldNumber(tag) == 1) {
                        message.questionVO.add(input.readBytes());
                    } else if (!input.skipField(tag)) {
                        break;
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return message;
        }
    }

    /**
     * One question with its answer and solution (HTML), where it came from and whether it is in
     * the user's error book (1) or not.
     */
    public static final class QuestionVO {
        private String answer = "";
        private String content = "";
        private String solution = "";
        private String token = "";
        private int source;
        private int inErrorBook;
        private long updatedTime;
        private int diversion;
        private String diversionUrl = "";

        public String getAnswer() {
            return answer;
        }

        public String getContent() {
            return content;
        }

        public String getSolution() {
            return solution;
        }

        public String getToken() {
            return token;
        }

        public int getSource() {
            return source;
        }

        public int getInErrorBook() {
            return inErrorBook;
        }

        public long getUpdatedTime() {
            return updatedTime;
        }

        public int getDiversion() {
            return diversion;
        }

        public String getDiversionUrl() {
            return diversionUrl;
        }

        public static QuestionVO parseFrom(byte[] data) throws InvalidProtocolBufferException {
            QuestionVO message = new QuestionVO();
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            message.answer = input.readStringRequireUtf8();
                            break;
                        case 2:
                            message.content = input.readStringRequireUtf8();
                            break;
                        case 3:
                            message.solution = input.readStringRequireUtf8();
                            break;
                        case 4:
                            message.token = input.readStringRequireUtf8();
                            break;
                        case 5:
                            message.source = input.readInt32();
                            break;
                        case 6:
                            message.inErrorBook = input.readInt32();
                            break;
                        case 7:
                            message.updatedTime = input.readInt64();
                            break;
                        case 8:
                            message.diversion = input.readInt32();
                            break;
                        case 9:
                            message.diversionUrl = input.readStringRequireUtf8();
                            break;
                        default:
                            if (!input.skipField(tag)) {
                                return message;
                            }
                            break;
                    }
                }
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e);
            }
            return message;
        }
    }

    /**
     * How often a frequent-error question was answered wrong, at which rate, and how many times it
     * was added to error books.
     */
    public static final class FreqErrorStatVO {
        private int errorCount;
        private double errorRate;
        private int addTimes;

        public int getErrorCount() {
            return errorCount;
        }

        public double getErrorRate() {
            return errorRate;
        }

        public int getAddTimes() {
            return addTimes;
        }
    }

    /**
     * A page of the user's question error book.
     */
    public static final class QuestionErrorBookVO {
    }

    /**
     * The frequent-error questions of a grade.
     */
    public static final class FreqErrorsListVO {
    }
}
