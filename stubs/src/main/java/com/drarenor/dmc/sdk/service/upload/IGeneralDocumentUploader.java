package com.drarenor.dmc.sdk.service.upload;

import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the older DMC SDK's asynchronous uploader (not to be had here).
 */
public interface IGeneralDocumentUploader {

    /** Starts the upload in the background. */
    IGeneralDocumentUploader upload();

    /** Calls the listener with percentage 1 and the new file id once the upload has finished. */
    IGeneralDocumentUploader onCompleted(Consumer<EventArgs> listener);

    @Getter
    @AllArgsConstructor
    class EventArgs {

        private final double percentage;

        private final String fileId;
    }
}
