/*
 * Edits either an account's name or its signature in a single text field, with the int mode
 * choosing which: 0 means name and any other value means signature. newIntent stores the text
 * under an extra that depends on the mode, plus the mode under CHANGE_KEY, and onCreate reads them
 * back in the same order: mode first, then the matching text extra. Back taps, done taps and
 * signature key presses go to separate listener classes that each receive this activity and work
 * on its fields.
 */
package com.pelmezo.android.litecloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.android.litecloud.R;

public class AccountDetailsChangeActivity extends AppCompatActivity{
    /**
     * Intent extra key for the int mode; onCreate reads it with a default of 0, so an intent
     * without it opens in name mode.
     */
    public static final String CHANGE_KEY = "change_key";
    private TextView doneView ;
    private TextView titleView ;
    private ImageView backButton;
    EditText inputEdit;
    String draft;

    int mode = 0;
    private String nameText = "";
    private String signatureText = "";
    /**
     * Built during field initialisation with this activity, but onCreate attaches it to the field
     * only in signature mode.
     */
    View.OnKeyListener keyListener = new ChangeKeyListener(this);

    /**
     * Mode 0 puts the value under "change_name" and any other mode under "change_signature"; for
     * example mode 1 with "Hi" stores "Hi" as change_signature and 1 as CHANGE_KEY. onCreate must
     * read the mode first to know which of the two keys holds the text.
     */
    static Intent newIntent(Context context,String value,int mode){
        Intent intent = new Intent(context, AccountDetailsChangeActivity.class);
        if(mode==0){
            intent.putExtra("change_name",value);
        }else{
            intent.putExtra("change_signature",value);
        }
        intent.putExtra(CHANGE_KEY,mode);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail_change);


        // The mode read here decides both which extra is read next and how the field is set up
        // below, so it must be read before either.
        mode = getIntent().getIntExtra(CHANGE_KEY,0);
        if(mode==0){
            nameText = getIntent().getStringExtra("change_name");
        }else{
            signatureText = getIntent().getStringExtra("change_signature");
        }

        backButton = (ImageView)findViewById(R.id.change_backIV) ;
        titleView = (TextView)findViewById(R.id.change_titleTV) ;
        doneView = (TextView)findViewById(R.id.change_done) ;
        inputEdit = (EditText)findViewById(R.id.change_ET) ;

        if(mode==0){
            inputEdit.setText(nameText);
            // Name mode keeps the field to one line; signature mode keeps multi-line input and
            // gets the key listener instead.
            inputEdit.setSingleLine(true);
            titleView.setText(getString(R.string.edit_name));
        }else{
            inputEdit.setText(signatureText);
            inputEdit.setOnKeyListener(keyListener);
            titleView.setText(getString(R.string.edit_signature));
        }
        // Puts the caret after the prefilled text, for example at index 5 for "Alice", so typing
        // continues from the end.
        inputEdit.setSelection(inputEdit.getText().length());

        backButton.setOnClickListener(new ChangeBackClickListener(this));

        doneView.setOnClickListener(new ChangeDoneClickListener(this));

    }

    /**
     * Repeats the view lookup and binding done in onCreate, and depends on mode and the two text
     * fields already being set.
     */
    private void initViews() {
        backButton = (ImageView)findViewById(R.id.change_backIV) ;
        titleView = (TextView)findViewById(R.id.change_titleTV) ;
        doneView = (TextView)findViewById(R.id.change_done) ;
        inputEdit = (EditText)findViewById(R.id.change_ET) ;

        if(mode==0){
            inputEdit.setText(nameText);
            inputEdit.setSingleLine(true);
            titleView.setText(getString(R.string.edit_name));
        }else{
            inputEdit.setText(signatureText);
            inputEdit.setOnKeyListener(keyListener);
            titleView.setText(getString(R.string.edit_signature));
        }
        inputEdit.setSelection(inputEdit.getText().length());

        backButton.setOnClickListener(new ChangeBackClickListener(this));

        doneView.setOnClickListener(new ChangeDoneClickListener(this));
    }

}
