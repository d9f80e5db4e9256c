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
 * Protobuf messages of the batch image API, read from their wire format. Field numbers follow the
 * order of the fields below, starting at 1; unknown fields are skipped.
 */
public final class BatchImageProto {

    private BatchImageProto() {
    }

    /**
     * The images asked for in one request.
     */
    public static final class BatchImage {
        private final List<Image> image = new ArrayList<>();

        public List<Image> getImageList() {
            return Collections.unmodifiableList(image);
        }

        public static BatchImage parseFrom(byte[] data) throws InvalidProtocolBufferException {
            BatchImage message = new BatchImage();
            CodedInputStream input = CodedInputStream.newInstance(data);
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    if (WireFormat.getTagFieldNumber(tag) == 1) {
                        message.image.add(Image.parseFrom(input.readByteArray()));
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
     * One image: its id and its bytes.
     */
    public static final class Image {
        private String imageId = "";
        private ByteString data = ByteString.EMPTY;

        public String getImageId() {
            return imageId;
        }

        public ByteString getData() {
            return data;
        }

        public static Image parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
            Image message = new Image();
            CodedInputStream input = CodedInputStream.newInstance(bytes);
            try {
                int tag;
                while ((tag = input.readTag()) != 0) {
                    switch (WireFormat.getTagFieldNumber(tag)) {
                        case 1:
                            message.imageId = input.readStringRequireUtf8();
                            break;
                        case 2:
                            message.data = input.readBytes();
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
}
