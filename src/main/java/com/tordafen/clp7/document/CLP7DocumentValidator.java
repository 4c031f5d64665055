package com.tordafen.clp7.document;

import com.tordafen.clp7.signature.CLP7SignatureValidator;
import com.tordafen.lp7.document.LP7Document;
import com.tordafen.lp7.document.LP7DocumentChecker;
import com.tordafen.lp7.document.LP7DocumentValidatorException;
import com.tordafen.lp7.document.LP7DocumentValidatorParameters;
import com.tordafen.lp7.document.LP7DocumentValidatorResult;
import com.tordafen.lp7.document.LP7DocumentValidatorSpi;
import com.tordafen.lp7.signature.LP7AppellationSignature;
import com.tordafen.lp7.signature.LP7CounterSignable;
import com.tordafen.lp7.signature.LP7IndependentSignature;
import com.tordafen.lp7.signature.LP7Signature;
import com.tordafen.lp7.signature.LP7SignatureValidatorFailure;
import com.tordafen.lp7.signature.LP7SignatureValidatorParameters;
import com.tordafen.lp7.signature.LP7SignatureValidatorResult;

import java.security.GeneralSecurityException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>An implementation of the LP7DocumentValidatorSpi for CLP7.<p>
 */
public class CLP7DocumentValidator extends LP7DocumentValidatorSpi
{
    /**
     * Holds state for a single engineValidate call, so one instance must not run two validations
     * at once.
     */
    private boolean signatureFailure;

    /**
     * Validates the signatures contained in an LP7Document and returns output with the
     * result of that validation for each signature. This validates the appellation signature
     * and each counter signable independent signature present in the LP7Document, with its
     * counter signatures, using a CLP7SignatureValidator, and inserts the results in the
     * LP7DocumentValidatorResult that it returns.
     *
     * @param document the LP7Document for which the signatures will be validated.
     * @param params the LP7DocumentValidatorParameters containing the parameters for the validation.
     * @param abortOnSigValidationFailed indicates whether to abort validation when signature validation fails.
     * @return an LP7DocumentValidatorResult containing the output of the signature
     * validation of the document's signatures.
     * @throws LP7DocumentValidatorException if the signature validation of an LP7Signature
     * in the LP7Document fails, or if any document checker specified in
     * {@code params} fails.
     * 
     * @see CLP7SignatureValidator
     */
    public LP7DocumentValidatorResult engineValidate(LP7Document document, LP7DocumentValidatorParameters params,
                                                    boolean abortOnSigValidationFailed)
        throws LP7DocumentValidatorException
    {
        // Reset so that a failure from an earlier call does not carry over.
        this.signatureFailure = false;
        Hashtable sigValidatorOutputs = new Hashtable();
        LP7SignatureValidatorParameters sigValidatorParams = params.getSignatureParameters();
        CLP7SignatureValidator signatureValidator = new CLP7SignatureValidator();

        LP7AppellationSignature appellationSignature = document.getAppellationSignature();
        if (appellationSignature != null)
        {
            try
            {
                LP7SignatureValidatorResult sigValidatorResult =
                    signatureValidator.engineValidate(appellationSignature, sigValidatorParams);

                // Store a new result that holds only the appellation signature and its
                // certificate path validation result.
                sigValidatorOutputs.put(appellationSignature, 
                    new LP7SignatureValidatorResult(appellationSignature, 
                            sigValidatorResult.getCertPathValidatorResult()));
            }
            catch (GeneralSecurityException exception)
            {
                // The failure is recorded and validation continues unless aborting was requested.
                signatureFailure = true;
                sigValidatorOutputs.put(appellationSignature, 
                    new LP7SignatureValidatorFailure(appellationSignature, exception));
                if (abortOnSigValidationFailed)
                {
                    throw new LP7DocumentValidatorException
                        ("Appellation signature validation failed.",
                        exception, document, sigValidatorOutputs);
                }
            }
        }

        // Independent signatures that are not LP7CounterSignable are neither validated nor given
        // an entry in the results.
        for (int index = 0; index < document.getIndependentSignatureCount(); ++index)
        {
            // Find the independent signature that we will validate
            LP7IndependentSignature independentSignature = document.getIndependentSignatureAt(index);

            // If the independent signature is counter signable, then use the CLP7SignatureValidator
            // to do validation on this signature
            if (independentSignature instanceof LP7CounterSignable)
            {
                validateCounterSignable
                    (document, signatureValidator, (LP7CounterSignable)independentSignature, 
                            sigValidatorParams, sigValidatorOutputs, abortOnSigValidationFailed);
            }
        }

        // If there are any document checkers, then we run the checks now
        try
        {
            // Checkers run after every signature, including when some signatures failed without
            // aborting.
            List documentCheckers = params.getDocumentCheckers();
            Iterator iterator = documentCheckers.iterator();
            while (iterator.hasNext())
            {
                LP7DocumentChecker documentChecker = (LP7DocumentChecker)iterator.next();
                documentChecker.check(document);
            }
        }
        catch (LP7DocumentValidatorException exception)
        {
            // A checker failure is reported before, and instead of, any signature failure.
            throw new LP7DocumentValidatorException("Document checker failed.", exception,
                                                    document, sigValidatorOutputs);
        }

        // Failed signatures are not returned as a normal result. The exception carries all
        // outputs, successes included.
        if (signatureFailure)
        {
            throw new LP7DocumentValidatorException("One or more signature validation failed.",
                            document, sigValidatorOutputs);
        }
        else
        {
            // Result order comes from the Hashtable and is unspecified.
            return new LP7DocumentValidatorResult(document, sigValidatorOutputs.values());
        }
    }
    
    /**
     * Validates a counter signable signature and, recursively, its counter signatures, and
     * adds the results to the Hashtable that is passed in as a parameter.
     *
     * @param document the LP7Document containing the signatures for which validation is being done.
     * @param signatureValidator the CLP7SignatureValidator used to validate the signatures.
     * @param counterSignable the LP7CounterSignable to validate together with its counter signatures. 
     * @param sigValidatorParams parameters for the signature validation
     * @param sigValidatorOutputs hashtable in which the output of signature validation is inserted 
     *          (signature, signature validation failure or signature validation result)
     * @param abortOnSigValidationFailed indicates whether to abort validation when signature validation fails.
     * @throws LP7DocumentValidatorException if the signature validation fails.
     */
    private void validateCounterSignable(LP7Document document,
            CLP7SignatureValidator signatureValidator, LP7CounterSignable counterSignable,
            LP7SignatureValidatorParameters sigValidatorParams, Hashtable sigValidatorOutputs,
            boolean abortOnSigValidationFailed)
        throws LP7DocumentValidatorException
    {
        // The depth of the recursion equals the nesting depth of the counter signatures.
        try
        {
            LP7SignatureValidatorResult sigValidatorResult = 
                signatureValidator.engineValidate((LP7Signature)counterSignable, sigValidatorParams);

            // Store a new result that holds only the counter signable and its
            // certificate path validation result.
            sigValidatorOutputs.put((LP7Signature)counterSignable, new LP7SignatureValidatorResult(
                    (LP7Signature)counterSignable, sigValidatorResult.getCertPathValidatorResult()));
        }
        catch (GeneralSecurityException exception)
        {
            signatureFailure = true;
            sigValidatorOutputs.put((LP7Signature)counterSignable, new LP7SignatureValidatorFailure(
                    (LP7Signature)counterSignable, exception));
            if (abortOnSigValidationFailed)
            {
                throw new LP7DocumentValidatorException("Signature validation failed.", exception, document, sigValidatorOutputs);
            }
        }

        // Counter signatures are validated even if their parent failed, as long as aborting was
        // not requested.
        int counterSignatureCount = counterSignable.getCounterSignatureCount();
        for (int index = 0; index < counterSignatureCount; index++)
        {
            LP7CounterSignable counterSignature = counterSignable.getCounterSignatureAt(index);
            validateCounterSignable(document, signatureValidator, counterSignature,
                                    sigValidatorParams, sigValidatorOutputs, abortOnSigValidationFailed);
        }
    }
}
