<?php
// STAND-IN: toggles the user's mark 'quierover' on the element.
require __DIR__ . '/comun.php';
marca('quierover', true);
