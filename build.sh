#!/bin/sh
# Does what Maven can't, then runs mvn "$@": Capacitor from npm, the AARs' classes and res, aapt's R and resource APK.
set -e
npm install -s --no-package-lock
C=node_modules/@capacitor/android/capacitor/src/main
mkdir -p target/gen target/classes target/aar
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp
S= P=
for a in $(tr : '\n' < target/cp | grep 'aar$'); do
    d=target/aar/$(basename $a .aar)
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d target/classes
    [ ! -d $d/res ] || S="$S -S $d/res"
    [ ! -s $d/R.txt ] || P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' $(find target/aar -name values.xml)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $C/res $S \
    -A src/main/assets -A $C/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/gen -F target/app.apk --custom-package com.getcapacitor.android --extra-packages ${P#:}
javac -encoding UTF-8 --release 17 -nowarn -d target/classes -cp "$(cat target/cp):target/classes" \
    $(find $C/java target/gen -name '*.java')
mvn "$@"
