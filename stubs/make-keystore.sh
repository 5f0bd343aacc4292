#!/bin/sh
# Stand-in for the user's certificate token (the Windows certificate store): writes a PKCS#12
# store with three self-signed RSA keys, to be named by -Dwebsigner.keystore. Password: changeit
# Usage: sh stubs/make-keystore.sh PATH
set -e
store=$1
mkdir -p "$(dirname "$store")"
rm -f "$store"
entry() {
	alias=$1 name=$2 usage=$3
	shift 3
	keytool -genkeypair -keystore "$store" -storetype PKCS12 -storepass changeit -keyalg RSA -keysize 2048 \
		-alias "$alias" -dname "CN=$name" -ext "KeyUsage=$usage" "$@"
}
entry signer "Test Signer" digitalSignature,nonRepudiation
entry encryption "Test Encryption" keyEncipherment
entry expired "Old Signer" digitalSignature -startdate 2015/01/01 -validity 365
