/*
 * Shows a partner's name, address, two phone rows and an email row, and turns taps on those rows
 * into actions. init finds the views and attaches the listeners. A phone tap strips spaces and
 * parentheses and places a call only when CALL_PHONE is granted, otherwise it shows a toast. A
 * mail tap opens a chooser for ACTION_SEND with the row text as recipient. setPartner fills the
 * rows from a Partner and removes any row whose value is empty.
 */
package com.bralator.audiservice.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralator.audiservice.R;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.type.PatnerContactType;
import com.bralator.audiservice.util.Logger;

public class PartnerDetailWidget extends BaseWidget {
    private TextView mTitle;
    private TextView mAddr;
    private PartnerContactWidget mTelephone;
    private PartnerContactWidget mTelephone1;
    private PartnerContactWidget mEmail;
    public PartnerDetailWidget(Context context)
    {
        super(context);
    }

    public PartnerDetailWidget(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PartnerDetailWidget(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.widget_patner_detail;
    }
    
    @Override
    protected void init() {
        mTitle = (TextView) findViewById(R.id.title);
        mEmail = (PartnerContactWidget) findViewById(R.id.mail);
        mAddr = (TextView) findViewById(R.id.address);
        mTelephone = (PartnerContactWidget) findViewById(R.id.phone);
        mTelephone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For example, "+12 (34) 56 78" becomes "+12345678"; if nothing is left, the tap
                // does nothing.
                String number = mTelephone.getText().replace(" ","").replace("(","").replace(")","");
                if (number.length() > 0)
                {

                    // ACTION_CALL dials straight away and needs the runtime CALL_PHONE grant;
                    // without it, only a short toast is shown and no permission is requested here.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        mContext.startActivity(callIntent);
                    }
                    else
                    {
                        Toast.makeText(mContext,
                                "Non hai concesso all'app i permessi per le chiamate",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        mTelephone1 = (PartnerContactWidget) findViewById(R.id.phone1);
        mTelephone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same cleaning and permission check as the first phone row, applied to the
                // second row's text.
                String number = mTelephone1.getText().replace(" ","").replace("(","").replace(")","");
                if (number.length() > 0)
                {

                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                    {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        mContext.startActivity(callIntent);
                    }
                    else
                    {
                        Toast.makeText(mContext,
                                "Non hai concesso all'app i permessi per le chiamate",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        mEmail = (PartnerContactWidget) findViewById(R.id.mail);
        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String email = mEmail.getText();
                // An empty row text skips the send entirely.
                if (email != null && email.length() > 0)
                {
                    Logger.d("On Mail SEND");

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/html");
                    // EXTRA_EMAIL expects an array of recipients
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});

                    // The chooser lets the user pick the sending app and shows the given title.
                    mContext.startActivity(Intent.createChooser(i, "Invio Email"));
                }
            }
        });
    }
    
    /**
     * The partner, its contact details, phone and address are dereferenced without checks, so they
     * must be non-null; only the name and the values shown are tested.
     */
    public void setPartner(Partner patner)
    {
        String mail;
        String addr;
        String phone;
        String phone1 = "";
        mail = patner.getContactDetails().getEmail();
        addr = patner.getAddress().getStreet()+ " " +  patner.getAddress().getCity();
        phone =  patner.getContactDetails().getPhone().getInternational();

        // A null or empty name leaves the previous title text in place.
        if (patner.getName() != null && patner.getName().length() > 0)
        {
            mTitle.setText(patner.getName());
        }
        
        // Each contact row is shown and filled only when its value is non-empty, and is otherwise
        // removed with GONE; setType also picks the row's icon.
        if (mail != null && mail.length() > 0)
        {
            mEmail.setVisibility(View.VISIBLE);
            mEmail.setValue(mail);
            mEmail.setType(PatnerContactType.EMAIL);
        }
        else
        {
            mEmail.setVisibility(View.GONE);
        }

        if (phone != null && phone.length() > 0)
        {
            mTelephone.setVisibility(View.VISIBLE);
            mTelephone.setValue(phone);
            mTelephone.setType(PatnerContactType.PHONE);
        }
        else
        {
            mTelephone.setVisibility(View.GONE);
        }
        if (phone1 != null && phone1.length() > 0)
        {
            mTelephone1.setVisibility(View.VISIBLE);
            mTelephone1.setValue(phone1);
            mTelephone1.setType(PatnerContactType.PHONE);
        }
        else
        {
            mTelephone1.setVisibility(View.GONE);
        }
        // The address is street plus a space plus city, so with both empty it is " " of length 1
        // and gets hidden; a street of "A" with an empty city gives "A " of length 2 and is shown.
        if (addr.length() > 1)
        {
            mAddr.setVisibility(View.VISIBLE);
            mAddr.setText(addr);
        }
        else
        {
            mAddr.setVisibility(View.GONE);
        }
    }

}
