package com.applovin.impl.sdk.f;

import com.applovin.impl.sdk.utils.JsonUtils;
import com.applovin.impl.sdk.utils.StringUtils;

import org.json.JSONObject;

/**
 * Abstract base class for postback tasks.
 */
public abstract class y_2 extends a
{
    protected y_2(String taskName, com.applovin.impl.sdk.n_2 sdk)
    {
        super( taskName, sdk );
    }

    /**
     * Build the JSON payload containing this request's details.
     *
     * @return Payload {@link JSONObject}
     */
    protected JSONObject i()
    {
        JSONObject payload = new JSONObject();

        final String cuid = b_3.m();
        if ( b_3.a( com.applovin.impl.sdk.d.b.du ) && StringUtils.isValidString( cuid ) )
        {
            JsonUtils.putString( payload, "cuid", cuid );
        }

        if ( b_3.a( com.applovin.impl.sdk.d.b.dw ) )
        {
            JsonUtils.putString( payload, "compass_random_token", b_3.n() );
        }

        if ( b_3.a( com.applovin.impl.sdk.d.b.dy ) )
        {
            JsonUtils.putString( payload, "applovin_random_token", b_3.o() );
        }

        a( payload );

        return payload;
    }

    /**
     * @return endpoint to use in the postback execution.
     */
    protected abstract String a();

    /**
     * @return integer option applied to the postback request.
     */
    protected abstract int h();

    /**
     * Adds task-specific fields to the payload.
     *
     * @param payload The payload being built for the postback request.
     */
    protected abstract void a(JSONObject payload);

    /**
     * Performs a request with the specified payload and callback.
     *
     * @param payload  The payload to send with the request.
     * @param callback Receives the result of the request.
     */
    void a(JSONObject payload, final com.applovin.impl.sdk.network.b.c<JSONObject> callback)
    {
        final com.applovin.impl.sdk.network.c request = ( (com.applovin.impl.sdk.network.c.a) com.applovin.impl.sdk.network.c.a( b_3 )
                .a( com.applovin.impl.sdk.utils.i_2.a( a(), b_3 ) )
                .c( com.applovin.impl.sdk.utils.i_2.b( a(), b_3 ) )
                .a( com.applovin.impl.sdk.utils.i_2.e( b_3 ) )
                .b( "POST" )
                .a( payload )
                .d( b_3.a( com.applovin.impl.sdk.d.b.eG ) ) )
                .a( (Object) new JSONObject() )
                .a( h() )
                .a();

        final u_2<JSONObject> responseHandler = new u_2<JSONObject>( request, b_3 )
        {
            /**
             * Called when the request fails.
             */
            @Override
            public void a(int errorCode, String status, JSONObject response)
            {
                callback.a( errorCode, status, response );
            }

            /**
             * Called when the request succeeds.
             */
            @Override
            public void a(JSONObject responseJSON, int statusCode) {
                callback.a( responseJSON, statusCode );
            }


        };
        responseHandler.a( com.applovin.impl.sdk.d.b.aY );
        responseHandler.b( com.applovin.impl.sdk.d.b.aZ );

        b_3.U().a( responseHandler );
    }

    /**
     * A standard way of logging errors that occur in the postback sent by this task.
     *
     * @param errorCode The error code associated with the error that occurred.
     */
    protected void a(final int errorCode)
    {
        com.applovin.impl.sdk.utils.i_2.a( errorCode, b_3 );
    }
}
