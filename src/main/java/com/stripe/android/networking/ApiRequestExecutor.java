/*
 * Sends Stripe API requests and file uploads synchronously over a connection made by
 * ConnectionFactory.Default, logging each request and response. Both execute overloads reject null
 * and share one path: open the connection, read the response, and close the connection whether
 * reading succeeds or fails. An IOException during the read becomes an APIConnectionException
 * carrying the request's base URL.
 */
package com.stripe.android.networking;

import com.stripe.android.Logger;
import com.stripe.android.exception.APIConnectionException;

import java.io.IOException;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public interface ApiRequestExecutor {
    StripeResponse execute(ApiRequest request);

    StripeResponse execute(FileUploadRequest request);

    final class Default implements ApiRequestExecutor {
        public final Logger logger;
        public final ConnectionFactory.Default connectionFactory;

        public Default() {
            // Mask bit 1 tells the three-argument constructor to replace the null logger with the
            // no-op logger.
            this(null, 1, null);
        }

        public Default(Logger logger) {
            Intrinsics.checkNotNullParameter(logger, "logger");
            this.logger = logger;
            this.connectionFactory = new ConnectionFactory.Default();
        }

        /**
         * When bit 1 of mask is set, the logger argument is ignored and Logger.Companion's no-op
         * logger is used instead.
         */
        public Default(Logger logger, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? Logger.Companion.noop$stripe_release() : logger);
        }

        private final StripeResponse executeInternal(StripeRequest request) {
            try {
                this.logger.info(request.toString());
                StripeConnection conn = this.connectionFactory.create(request);
                StripeResponse response;
                try {
                    try {
                        response = conn.getResponse();
                        this.logger.info(response.toString());
                    } catch (IOException responseException) {
                        this.logger.error("Exception while making Stripe API request", responseException);
                        throw APIConnectionException.Companion.create$stripe_release(responseException, request.getBaseUrl());
                    }
                } catch (Throwable cause) {
                    try {
                        throw cause;
                    } finally {
                        CloseableKt.closeFinally(conn, cause);
                    }
                }
                // On success the connection is closed with no cause before the response is
                // returned.
                CloseableKt.closeFinally(conn, null);
                return response;
            } catch (Throwable thrown) {
                // Every throwable, checked ones included, leaves unchanged through sneakyThrow, so
                // callers see the original exception even though execute declares none.
                throw sneakyThrow(thrown);
            }
        }

        @Override
        public StripeResponse execute(ApiRequest request) {
            Intrinsics.checkNotNullParameter(request, "request");
            return executeInternal(request);
        }

        @Override
        public StripeResponse execute(FileUploadRequest request) {
            Intrinsics.checkNotNullParameter(request, "request");
            return executeInternal(request);
        }

        // Rethrows any throwable, checked ones included, without declaring it
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
